package utils;

import java.io.Serializable;

/**
 * What one screen hands the next, as the "IntentMsg" extra (see ActivityUtils.launchActivity).
 */
public class IntentMsg implements Serializable {
    public String Id;
    public String Title;
    public String Content;
    public String Url;
    public String Type;
    public int type;
    public String identify;
    public boolean isJoin;
    public String Error;
}
