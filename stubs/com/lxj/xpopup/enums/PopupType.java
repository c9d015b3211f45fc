// Stand-in for XPopup (not served): the popup kinds.
package com.lxj.xpopup.enums;

public enum PopupType { Center, Bottom, AttachView, ImageViewer, Position }
