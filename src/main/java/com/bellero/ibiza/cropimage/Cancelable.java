package com.bellero.ibiza.cropimage;

import java.util.concurrent.ExecutionException;

/**
 * 取消できる処理の結果を返すインタフェース.
 * 
 * @param <T> 結果の型
 */
public interface Cancelable<T> {
    /**
     * 処理の終了を待って, 結果を返す.
     * 
     * @return 処理の結果
     * @throws InterruptedException
     * @throws ExecutionException
     */
    T get() throws InterruptedException, ExecutionException;

    /**
     * 処理の終了を待つ.
     * @throws InterruptedException
     */
    void await() throws InterruptedException;

    /**
     * キャンセルをリクエストする.
     * 
     * @return キャンセルの適用を試みたら true
     */
    boolean requestCancel();
}
