/*
 * Stand-in for RongCloud IMKit's IViewProviderListener.
 */
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
    void onViewClick(int clickType, T data);
}
