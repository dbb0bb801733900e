package com.bellero.ibiza.cropimage;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

/**
 * リストに含まれる画像を、リスト単位に扱うインタフェース.
 */
public interface IImageList extends Parcelable {
    /**
     * ContentResolver 経由で、データの検索を開始する.
     *
     * @param cr 画像を検索する ContentResolver.
     */
    void open(ContentResolver cr);

    /**
     * 画像検索を解除する.
     */
    void deactivate();

    /**
     * この ImageList を解放する.
     */
    void close();

    /**
     * リスト中の全画像の数を返す.
     *
     * @return Image オブジェクトの数.
     */
    int getCount();

    /**
     * リストが空であることを返す.
     *
     * @return 含まれる画像の数が 0 の場合は true.
     */
    boolean isEmpty();

    /**
     * リストの n 番目の画像を返す.
     *
     * @param n 0-指定で指定されたリスト内のインデックス.
     * @return Image インターフェースを実装するオブジェクト.
     *         n が無効な場合は null.
     */
    IImage getImageAt(int n);

    /**
     * リスト内から URI が等しい画像を検索する.
     *
     * @param uri 検索する URI.
     * @return 指定のURI を持つ画像へのインターフェースを実装するオブジェクト.
     *         リスト内に見つからない場合は null.
     */
    IImage getImageForUri(Uri uri);

    /**
     * 与えられた画像のリスト内でのインデックスを返す.
     *
     * @param img 画像
     * @return img が含まれるインデックス. 無い場合 -1.
     */
    int getImageIndex(IImage img);

    /**
     * リストから、指定した画像を削除する.
     *
     * @param img 削除する画像
     * @return 正常に削除された場合 true
     */
    boolean removeImage(IImage img);

    /**
     * リストから、指定した画像を削除する.
     *
     * @param index 削除する画像のインデックス.
     * @return 正常に削除された場合 true
     */
    boolean removeImageAt(int index);

    /**
     * サムネイル画像を生成する.
     *
     * @param index 0-指定で指定されたリスト内のインデックス.
     * @throws IOException
     */
    void checkThumbnail(int index) throws IOException;

    /**
     * Returns a map with String keys and String values; nothing about its contents is documented
     * here.
     */
    HashMap<String, String> getBucketIds();
}
