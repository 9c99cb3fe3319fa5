/*
 * Stand-in for the Cocos2d-x engine's activity, which is not part of this project: only what the
 * game's activity needs of it, an android.app.Activity. The engine would draw the game here.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
