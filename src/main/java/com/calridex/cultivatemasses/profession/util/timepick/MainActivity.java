/*
 * Empty AppCompatActivity subclass that declares no members or behaviour of its own.
 */
package com.calridex.cultivatemasses.profession.util.timepick;

import android.support.v7.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
}
