package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen. The theme has an action bar, so getSupportActionBar() is never null.
 */
public class BaseActivity extends AppCompatActivity {
}
