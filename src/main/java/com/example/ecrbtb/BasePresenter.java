package com.example.ecrbtb;

/**
 * Marker of the presenters that BaseActivity.initPresenter returns.
 */
public interface BasePresenter {
}
