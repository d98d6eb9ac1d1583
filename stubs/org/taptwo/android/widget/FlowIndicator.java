// Stands in for ViewFlow's FlowIndicator (org.taptwo.android.widget): a view that shows which page a ViewFlow is on;
// the ViewFlow reports its scrolling through OnScrollChangedListener.
package org.taptwo.android.widget;

public interface FlowIndicator extends OnScrollChangedListener {
	void setViewFlow(ViewFlow view);
}
