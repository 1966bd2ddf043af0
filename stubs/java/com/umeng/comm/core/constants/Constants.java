// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.constants;

public class Constants {
    /** Marks a topic name: "#name#". */
    public static final String TOPIC_GAT = "#";
    public static final int PICK_IMAGE_REQ_CODE = 1001;
    /** The image-list entry drawn as the "add image" cell. */
    public static final String ADD_IMAGE_PATH_SAMPLE = "add_image_path_sample";
}
