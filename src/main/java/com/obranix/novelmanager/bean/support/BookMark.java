/*
 * Records a bookmark as a chapter number, a title, description text and a start and end position.
 */
package com.obranix.novelmanager.bean.support;

import java.io.Serializable;

public class BookMark implements Serializable {
    public int chapter;
    public String desc = "";
    public String title;
    public int startPos;//书签开始位数
    public int endPos;//书签结束位数
}
