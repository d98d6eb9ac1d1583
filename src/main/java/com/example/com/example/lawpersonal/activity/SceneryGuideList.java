/*
 * An activity group with no behaviour of its own.
 */
package com.example.com.example.lawpersonal.activity;

import android.app.ActivityGroup;

public class SceneryGuideList extends ActivityGroup {}
