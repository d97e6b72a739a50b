/*
 * Stand-in for SpotsDialog 1.x (dmax.dialog), which no registry here serves: its Builder makes a
 * plain AlertDialog with the given message. Written for this project.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog {

    public static class Builder {
        private Context context;
        private String message;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog.Builder(context).setMessage(message).create();
        }
    }
}
