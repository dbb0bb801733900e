package com.bellero.ibiza.cropimage;

/**
 * 画像一件 (one picture of an {@link IImageList}).
 */
public interface IImage {
}
