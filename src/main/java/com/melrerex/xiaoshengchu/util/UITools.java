/*
 * Returns the top bar drawable for Define.PROJECT_TARGET; every branch, including the fallback,
 * returns R.drawable.xsc_top.
 */
package com.melrerex.xiaoshengchu.util;

import com.melrerex.beijinggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;

public class UITools {

	public static int getTopbar(){
		if(Define.PROJECT_TARGET.equals(Define.XIAOSHENGCHU)){
			return R.drawable.xsc_top;
		}else if(Define.PROJECT_TARGET.equals(Define.ZHONGKAO)){
			return R.drawable.xsc_top;
		}else{
			return R.drawable.xsc_top;
		}
		
	}
}
