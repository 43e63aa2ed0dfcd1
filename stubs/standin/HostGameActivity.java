package standin;

import android.app.Activity;
import android.os.Bundle;

import com.fenvovio.util.ZdJoyInstance;

/**
 * Plain stand-in for the host game that embeds the SDK (the game is not rebuilt): it does only
 * the host's part, setting the SDK up and asking for a login, and prints what the callback gets.
 */
public class HostGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZdJoyInstance.Init(this, 5100, 1, "standin game");
        ZdJoyInstance.Login(this, false, (success, info) -> System.out.println("login callback: " + success + " " + info));
    }
}
