/*
 * Serializable news record; NewsAdapter displays only its title and input_time.
 */
package com.misavo.jatxapp.Dto;

import java.io.Serializable;

public class NewsDto implements Serializable {
    public String title;
    public int id_index;
    public String type;
    public String source;
    public String content;
    public String input_time;
    public int see_num;
}
