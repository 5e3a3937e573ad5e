package com.miralia.demo.Models;

import java.util.HashMap;

/**
 * A question stored at "questions/<activityKey>/<referenceKey>". likesByUser holds true for every
 * user id that liked it.
 */
public class ModelQuestion {
    public transient String referenceKey;
    public String text;
    public int likesCount;
    public HashMap<String, Boolean> likesByUser;
}
