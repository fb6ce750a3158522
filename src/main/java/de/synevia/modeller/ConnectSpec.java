/*
 * Plain holder for one connection end: target entity, type and title.
 */
package de.synevia.modeller;

class ConnectSpec{
		ModellerEntity target;
		int connectType;
		String title;
}
