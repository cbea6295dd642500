// Stand-in for uCrop's UCropActivity: no crop screen exists here, so it returns RESULT_CANCELED at once.
package com.yalantis.ucrop;

import android.app.Activity;
import android.os.Bundle;

public class UCropActivity extends Activity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No extra from the intent is read, unlike uCrop's activity, which crops the input URI
        // into the output URI.
        setResult(RESULT_CANCELED);
        finish();
    }
}
