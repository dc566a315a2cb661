/*
 * An empty package-private subclass that inherits everything from WaveView.PlaceholderTask.
 */
package com.sina.sina973.custom.view;

class WaveViewConfig extends WaveView.PlaceholderTask {
}
