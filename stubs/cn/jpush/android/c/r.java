// Stand-in for the JPush push service SDK: the step after a failed download, which has nothing to
// release here.
package cn.jpush.android.c;

public class r {
	public static void b() {
	}
}
