package com.zalvovan.mist;

/**
 * <p>Unity3D Activity.</p>
 */
public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
