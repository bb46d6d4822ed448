package com.zendetor.job.base;

import androidx.lifecycle.ViewModel;

/**
 * The view model of a screen that makes no server call of its own.
 */
public class NormalViewModel extends ViewModel {
}
