/*
 * Field-less event the board view posts when tapped while no game is in play.
 */
package com.obtenix.checkers.event;

public class ConfirmEvent {
}
