/*
 * Holds one sampled point: its x and y coordinates and the SIGSTATE phase (up, move, down or
 * click) it was recorded in, read back through getters.
 */
package com.melleno.selene.controls;

public class SigPoint {

    public enum SIGSTATE {
        UP,
        MOVE,
        DOWN,
        CLICK
    }
    float x=0;
    float y=0;
    private SIGSTATE state;

    public SigPoint(float _x, float _y, SIGSTATE _state){
        x=_x;
        y=_y;
        state=_state;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public SIGSTATE getState(){
        return state;
    }
}
