/*
 * Holds an id, a chest id, a level index and a list of owned items in final fields; Lombok
 * generates the constructor, getters and toString.
 */
package app.config;

import com.badlogic.gdx.data.OwnedItem;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

@RequiredArgsConstructor
@Getter
@ToString
public class TreasureChestConfigs {

    private final int id;

    private final int chestId;

    private final int levelIndex;

    private final List<OwnedItem> itemData;
}
