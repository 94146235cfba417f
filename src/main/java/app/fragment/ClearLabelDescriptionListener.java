/*
 * Clears the label description title and text of the given fragment when an animation ends, and
 * does nothing on start or repeat.
 */
package app.fragment;

import android.view.animation.Animation;

class ClearLabelDescriptionListener implements Animation.AnimationListener {

    final ProductDetailFragment fragment;

    ClearLabelDescriptionListener(ProductDetailFragment productDetailFragment) {
        fragment = productDetailFragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // showLabelDescription attaches this to the collapse animation, so the texts empty only
        // after the panel has closed.
        ProductDetailFragment.getLabelDescriptionTitle(fragment).setText("");
        ProductDetailFragment.getLabelDescriptionText(fragment).setText("");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
