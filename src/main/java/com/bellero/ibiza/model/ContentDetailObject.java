/*
 * Holds the detail record of one piece of content, with text, image and movie-link strings plus a
 * list of LinkObject entries, and fills itself from the children of a parsed XML element. setDatas
 * matches each public String field to a child element of the same name and copies its text in. A
 * movie_link_list element is turned into LinkObject entries that are appended to movieList. The
 * trailer accessors share the movie_link field with the movie-link accessors, so the two pairs
 * always read and write the same value.
 */
package com.bellero.ibiza.model;

import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ContentDetailObject extends BaseObject {
    public String tag_id = "";
    public String title = "";
    public String content = "";
    public String album_img = "";
    public String cover_img = "";
    public String background = "";
    public String movie_link = "";
    public String performer_name = "";
    public String vip_status = "";
    public String movie_caption = "";
    /**
     * Starts as an empty list that setDatas appends to and never clears, so parsing the same nodes
     * twice leaves each link in the list twice.
     */
    public List<LinkObject> movieList = new ArrayList<LinkObject>();

    public String getMovie_caption() {
        return movie_caption;
    }

    public void setMovie_caption(String movie_caption) {
        this.movie_caption = movie_caption;
    }

    /**
     * The accessors return the live list, not a copy.
     */
    public List<LinkObject> getMovieList() {
        return movieList;
    }

    public void setMovieList(List<LinkObject> movieList) {
        this.movieList = movieList;
    }

    public String getVip_status() {
        return vip_status;
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    public String getPerformer_name() {
        return performer_name;
    }

    public void setPerformer_name(String performer_name) {
        this.performer_name = performer_name;
    }

    public String getMovie_link() {
        return movie_link;
    }

    public void setMovie_link(String movie_link) {
        this.movie_link = movie_link;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAlbum_img() {
        return album_img;
    }

    public void setAlbum_img(String album_img) {
        this.album_img = album_img;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /**
     * Alias for getMovie_link; there is no separate trailer field.
     */
    public String getTrailer_link() {
        return movie_link;
    }

    public void setTrailer_link(String movie_link) {
        this.movie_link = movie_link;
    }

    // Fills public String fields from child elements of the same name; "movie_link_list" fills movieList.
    @Override
    public void setDatas(NodeList list) {
        // getFields returns every public field, inherited ones included, so any public String
        // field whose name equals an element's name is filled, not only those declared here.
        Field[] fields = this.getClass().getFields();
        for (Field field : fields) {
            try {
                // Each field scans all nodes, so the work is fields times nodes; if an element
                // name occurs twice, the later element's text is the one left in the field.
                for (int i = 0; i < list.getLength(); i++) {
                    // Text, comment and whitespace nodes between elements are skipped; only
                    // element nodes are compared by name.
                    if (Node.ELEMENT_NODE == list.item(i).getNodeType()) {
                        if (field.getType() == String.class && field.getName().equals(list.item(i).getNodeName())) {

                            String data = "";
                            // On API level 10 and below the values of all child nodes are joined,
                            // for example two child text nodes "ab" and "cd" give "abcd"; later
                            // levels take only the first child.
                            if (Build.VERSION.SDK_INT <= 10) {
                                data = new String();
                                for (int j = 0; j < list.item(i).getChildNodes().getLength(); j++) {
                                    data += list.item(i).getChildNodes().item(j).getNodeValue();
                                }
                            } else {
                                // An element with no children, such as <title/>, sets the field to
                                // the empty string instead of leaving its previous value.
                                if (list.item(i).getFirstChild() != null) {
                                    data = list.item(i).getFirstChild().getNodeValue();
                                } else {
                                    data = "";
                                }

                            }

                            field.set(this, data);
                        }else if(list.item(i).getNodeName().equals("movie_link_list") && field.getName().equals("movieList")){
                            for (int j = 0; j < list.item(i).getChildNodes().getLength(); j++) {
                                // An empty "link" element holds no link and is skipped.
                                if (list.item(i).getChildNodes().item(j).getNodeName().equals("link")
                                        && list.item(i).getChildNodes().item(j).getFirstChild() != null){
                                    LinkObject linkObject = new LinkObject();
                                    linkObject.setLink(list.item(i).getChildNodes().item(j).getFirstChild().getNodeValue());
                                    movieList.add(linkObject);
                                }

                            }

                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A failed reflective write ends the scan for that one field only; the outer loop
                // goes on with the next field.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
