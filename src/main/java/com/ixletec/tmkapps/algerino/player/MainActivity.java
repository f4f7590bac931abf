package com.ixletec.tmkapps.algerino.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.TextView;

import com.ixletec.tmkapps.algerino.R;
import com.ixletec.tmkapps.algerino.utils.Constant;

/**
 * The start of the app: the home list above a player bar, and a search field in the action bar.
 */
public class MainActivity extends AppCompatActivity {

    TextView textView_song_name, textView_song_position, textView_song_duration;
    SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fragments read the assets through Constant.context as soon as their views are made.
        Constant.context = this;

        textView_song_name = findViewById(R.id.textView_song_name);
        textView_song_position = findViewById(R.id.textView_song_position);
        textView_song_duration = findViewById(R.id.textView_song_duration);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newFragmentHome()).commit();
        }
    }

    /**
     * Each app overrides the two factories below to show its own screens.
     */
    protected Fragment newFragmentHome() {
        return new FragmentHome();
    }

    protected Fragment newFragmentSongBySearch() {
        return new FragmentSongBySearch();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Back returns to the home list.
                Constant.search_item = query;
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, newFragmentSongBySearch())
                        .addToBackStack(null).commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    /**
     * Shows the current song in the player bar as its title, "position of total" and duration.
     */
    public void changeText(String title, int position, int total, String duration, String from) {
        textView_song_name.setText(title);
        textView_song_position.setText(position + " of " + total);
        textView_song_duration.setText(duration);
    }
}
