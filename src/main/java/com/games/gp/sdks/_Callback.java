/*
 * Single-method callback that receives a result as an untyped object.
 */
package com.games.gp.sdks;

public interface _Callback {
	void OnResult(Object obj);
}
