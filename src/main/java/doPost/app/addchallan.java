package doPost.app;

import android.support.v7.app.AppCompatActivity;

/** The screen that a successful sign-in opens. */
public class addchallan extends AppCompatActivity {
}
