/*
 * Loads the in-gameplay ad reward table once, at class initialization, into a static list kept in
 * file order. InGameplayAdManager hands out the entry at the day's current reward count.
 */
package app.reward;

import config.AdRewardConfig;

import core.AppContext;

import game.GameFiles;

import app.progress.InventoryItem;
import app.progress.ItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AdRewardConfigs {
	
	// 关卡页面看广告奖励相关
	private final static List< AdRewardConfig > configs = new ArrayList<>();

	private AdRewardConfigs (){
	}
	
	// 空方法, 调用时触发类加载以执行静态初始化
	public static void preload () {
	}
	
	// 静止加载器加载实现, 读取关卡看广告相关的配置文件
	static {
		AppContext.logger.log(AdRewardConfigs.class.toString(), "读取 gameplay ad 奖励配置");
		String data = GameFiles.internal("config/inGameplayAdRewardConfigs.txt").readString();
		String[] entries = data.split("\r\n");
		for (String string : entries) {
			String[] tokens = string.split("\t");
			
			int id = Integer.parseInt(tokens[0]);
			
			ArrayList<InventoryItem> itemDataList = new ArrayList<>();
			for (int i = 1; i < tokens.length; i+=2) {
				ItemType itemType = Objects.requireNonNull(ItemType.findById(Integer.parseInt(tokens[i])));
				int itemCount = Integer.parseInt(tokens[i+1]);
				itemDataList.add(new InventoryItem(itemType, itemCount));
			}
			
			configs.add(new AdRewardConfig(id, itemDataList));
		}
		
	}
	
	// 获取所有广告奖励配置的副本
	public static List<AdRewardConfig> getConfigs (){
		return new ArrayList<>(configs);
	}
								  
}
