/*
 * Common fragment base, made lifecycle-aware through RxFragment.
 */
package com.vallenex.features

import com.trello.rxlifecycle2.components.support.RxFragment

open class BaseFragment : RxFragment()
