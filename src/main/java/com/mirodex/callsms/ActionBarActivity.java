/*
 * Declares an empty, deprecated subclass of AppCompatActivity that adds no behavior of its own.
 */
package com.mirodex.callsms;

import android.support.v7.app.AppCompatActivity;

@Deprecated
public class ActionBarActivity extends AppCompatActivity
{
}
