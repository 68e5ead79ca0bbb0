// Stand-in for the Facebook SDK CallbackManager (the Facebook sign-in service can't be reached here):
// the stand-in login opens no Facebook screen, so no activity result is ever its to handle.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
