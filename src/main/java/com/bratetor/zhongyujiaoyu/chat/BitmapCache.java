/*
 * Caches bitmaps decoded from raw resources by resource id, holding each through a soft reference
 * so the collector may reclaim it under memory pressure. getBitmap serves a live cached bitmap or
 * decodes the resource and stores a new entry via put. Reclaimed entries arrive on a shared
 * reference queue, which evictCleared drains to drop their map keys before each insert and on
 * clear.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class BitmapCache {
    private static BitmapCache instance;// 确保单例
    /**
     * key是图片资源在R里面的id，Integer<BR>
     * value是图片，Bitmap<BR>
     */
    private Hashtable<Integer, BitmapEntry> bitmaps = new Hashtable<Integer, BitmapEntry>();
   
    private ReferenceQueue<Bitmap> queue = new ReferenceQueue<Bitmap>();
    
    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
    
    /**
     * 构造函数私有化，保证单例
     */
    private BitmapCache() {
    }
    
    /**
     * 添加一个bitmap到缓存
     * @param bmp
     * @param resId
     */
    private void put(Bitmap bmp, Integer resId) {
        /*移除bitmap已被回收的缓存项*/
        evictCleared();
        
        /*为bitmap创建一个软引用对象*/
        BitmapEntry entry = new BitmapEntry(bmp, queue, resId);
        
        /*将bitmap添加到缓存列表*/
        bitmaps.put(resId, entry);
    }

    /**
     * 获取bitmap
     * @param resId 图片资源在R里面的id
     * @param context
     * @return
     */
    public Bitmap getBitmap(int resId, Context context) {
        Bitmap bmp = null;
        if (bitmaps.containsKey(resId)) {
            /*将bitmap从软引用对象中获取出来*/
            bmp = bitmaps.get(resId).get();
        }
        
        // Null covers both a missing key and an entry whose bitmap was reclaimed; either way the
        // resource is decoded again and its entry replaced.
        if (bmp == null) {
            /*从图片资源中获取图片，并转换为Bitmap*/
        	try (InputStream inputStream = context.getResources().openRawResource(resId)) {
        		bmp = BitmapFactory.decodeStream(inputStream);
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
            /*将bitmap添加到缓存容器中*/
            put(bmp, resId);
        }
        return bmp;
    }
        
    /**
     * 移除bitmap已被回收的缓存项
     */
    private void evictCleared() {
        for (;;) {
            BitmapEntry entry = (BitmapEntry) queue.poll();//取出一个已被回收的引用
            if (entry == null) {
                break;
            }
            // The id is kept on the entry because a cleared reference no longer yields its bitmap,
            // so the id is the only way back to the map key.
            bitmaps.remove(entry.resId);
        }
    }
    
    /**
     * 通过java API来控制资源释放
     */
    public void clear(){
        evictCleared();
        bitmaps.clear();;
        System.gc();
        System.runFinalization();
    }

    private class BitmapEntry extends SoftReference<Bitmap> {
        private Integer resId = 0;
        public BitmapEntry(Bitmap bmp, ReferenceQueue<Bitmap> queue, int resId) {
        	/*为bitmap创建软引用对象，并关联到引用队列*/
            super(bmp, queue);
            this.resId = resId;
        }
    }
}
