package history;

import com.prisario.photoeditor.entity.RatioEntity;

/**
 * The ratio menu's name for a {@link RatioOperation}: the ratio when the menu opened and the one
 * it closed with.
 */
public class RatioChange extends RatioOperation {

    public void setLastRatio(RatioEntity ratio) {
        setOldRatio(ratio);
    }

    public void setCurrentRatio(RatioEntity ratio) {
        setNewRatio(ratio);
    }
}
