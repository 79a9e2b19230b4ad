// Stand-in for MuPDF's Hit (com.artifex.mupdfdemo), the kind of thing a tap on a page touched.
// The stand-in pages hold no widgets or annotations, so a tap is always Nothing.
package com.artifex.mupdfdemo;

public enum Hit {
	Nothing
}
