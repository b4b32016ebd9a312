/*
 * Takes a reward post's title, cost, deadline, description and contact as plain strings.
 */
package teltaVik.model;

//悬赏发布
public class PRModel {

    public void doPostContent(String title,String cost,String deadline
            ,String description,String contact){

    }
}
