package com.caldeto.jsplayer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays one file of the list it is given.
 */
public class MediaActivity extends AppCompatActivity {
}
