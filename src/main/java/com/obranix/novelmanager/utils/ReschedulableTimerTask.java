package com.obranix.novelmanager.utils;

import java.util.TimerTask;

/**
 * The TimerTask that ReadActivity's auto-read runs; its subclasses supply run().
 */
public abstract class ReschedulableTimerTask extends TimerTask {
}
