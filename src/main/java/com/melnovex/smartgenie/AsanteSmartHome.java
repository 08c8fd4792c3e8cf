/*
 * Declares an empty Application subclass that keeps Android's default behavior.
 */
package com.melnovex.smartgenie;

import android.app.Application;

public class AsanteSmartHome extends Application {
}
