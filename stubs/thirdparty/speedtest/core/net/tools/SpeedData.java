/*
 * Stand-in for the speed-test library's SpeedData (the library is not available here):
 * the state of a running test and the figure that goes with it.
 */
package thirdparty.speedtest.core.net.tools;

public class SpeedData {
    private int state;
    private int speed;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
