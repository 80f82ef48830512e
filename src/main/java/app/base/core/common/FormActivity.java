package app.base.core.common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Host of a single account form (the form view is its content); the form reports through its
 * listener and the activity returns the result to its caller.
 */
public class FormActivity extends AppCompatActivity {
}
