/*
 * Describes one selectable category item with an id, name, content text, position and a selected
 * flag. It implements Serializable so it can go through Java serialization, and its identity rests
 * on the id alone.
 */
package com.dalbenix.fightpoint.entity.common;

import java.io.Serializable;
import java.util.Objects;

public class VoicerInfo implements Serializable {
    private String voicerClassifyId;
    private String voicerClassifyName;
    private String voicerClassifyCont;
    private int voicerClassifyPosition;

    public String getVoicerClassifyId() {
        return voicerClassifyId;
    }

    public void setVoicerClassifyId(String voicerClassifyId) {
        this.voicerClassifyId = voicerClassifyId;
    }

    public String getVoicerClassifyName() {
        return voicerClassifyName;
    }

    public void setVoicerClassifyName(String voicerClassifyName) {
        this.voicerClassifyName = voicerClassifyName;
    }

    public String getVoicerClassifyCont() {
        return voicerClassifyCont;
    }

    public void setVoicerClassifyCont(String voicerClassifyCont) {
        this.voicerClassifyCont = voicerClassifyCont;
    }

    public int getVoicerClassifyPosition() {
        return voicerClassifyPosition;
    }

    public void setVoicerClassifyPosition(int voicerClassifyPosition) {
        this.voicerClassifyPosition = voicerClassifyPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private boolean isSelected;
    /**
     * Compares only voicerClassifyId through null-safe Objects.equals; an item with id "a" marked
     * selected equals one with id "a" unselected, and two items with null ids are also equal.
     */
    @Override
    public boolean equals(Object o) {

        if (o == null)

            return false;

        if (this.getClass() != o.getClass())

            return false;

        VoicerInfo e = (VoicerInfo) o;

        if (!Objects.equals(this.voicerClassifyId, e.voicerClassifyId))

            return false;

        return true;

    }

    /**
     * Hashes the same id that equals compares, so a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(voicerClassifyId);
    }

}
