package com.jg.ted.sqlModel;

import org.litepal.crud.DataSupport;

public class VideoPlayProgress extends DataSupport {
    private String videoId;
    private String userId;
    private int progress;
}
