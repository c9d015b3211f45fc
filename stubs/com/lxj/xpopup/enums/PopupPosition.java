// Stand-in for XPopup (not served): where an attached popup opens beside its anchor.
package com.lxj.xpopup.enums;

public enum PopupPosition { Left, Right, Top, Bottom }
