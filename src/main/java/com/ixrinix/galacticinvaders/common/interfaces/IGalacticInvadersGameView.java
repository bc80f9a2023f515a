/*
 * Declares game-view operations for enemies: counting active ones, reporting a maximum, taking an
 * available enemy, deploying regular or SwooperBossEnemy instances, and checking key enemies by
 * id.
 */
package com.ixrinix.galacticinvaders.common.interfaces;

import com.ixrinix.common.game.IGameView;
import com.ixrinix.galacticinvaders.common.enemies.Enemy;
import com.ixrinix.galacticinvaders.common.enemies.SwooperBossEnemy;

public interface IGalacticInvadersGameView extends IGameView  {

	public int numActiveEnemies();
	public void deployEnemy(Enemy enemy);
	public void deployEnemy(SwooperBossEnemy enemy);
	public int maxEnemyCount();
	public Enemy getAvailableEnemy();
	public boolean isKeyEnemyAlive(int id);

}
