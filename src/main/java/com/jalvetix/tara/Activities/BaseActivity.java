/*
 * Declares an empty activity base that adds nothing to AppCompatActivity's behavior.
 */
package com.jalvetix.tara.Activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
