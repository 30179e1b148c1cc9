/*
 * Callback interface whose single method runs once an animation finishes.
 */
package com.welmerel.bizcal.view.circularprogress;

interface OnAnimationEndListener {

    void onAnimationEnd();
}
