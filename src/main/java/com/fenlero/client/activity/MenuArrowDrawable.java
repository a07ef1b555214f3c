package com.fenlero.client.activity;

import android.animation.ValueAnimator;
import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * Icono de inicio de la barra: menu (hamburguesa) o flecha de regreso, con la animacion entre
 * ambos. Sin barra de accion solo queda el dibujo.
 */
public class MenuArrowDrawable extends DrawerArrowDrawable {

    /**
     * Registers itself as the bar's up indicator. With a null action bar it is only a drawable,
     * and the caller must place it.
     */
    public MenuArrowDrawable(Context context, ActionBar actionBar) {
        super(context);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(this);
        }
    }

    public void animateDrawable(boolean toArrow) {
        // Starts from the current progress, so a reversal midway continues from where the icon is.
        // Progress 1 is the arrow and 0 is the menu.
        ValueAnimator animator = ValueAnimator.ofFloat(getProgress(), toArrow ? 1f : 0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float) animation.getAnimatedValue());
            }
        });
        // Each call makes a new 300 ms animator; an earlier one still running keeps setting
        // progress.
        animator.setDuration(300);
        animator.start();
    }
}
