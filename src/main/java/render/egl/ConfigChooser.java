/*
 * Chooses an EGL framebuffer config for an Android GLSurfaceView. chooseConfig asks EGL how many
 * configs meet a fixed minimum spec, fetches that many, and hands them to pickBestConfig.
 * pickBestConfig drops configs below the requested depth and stencil and ranks the rest. A
 * multisampled config with exactly the requested colour sizes is preferred, then a plain exact
 * colour match, then an RGB565 config with no alpha. The constructor stores the requested sizes
 * for that ranking, but the spec sent to EGL asks only for 4 bits per colour.
 */
package render.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ConfigChooser implements GLSurfaceView.EGLConfigChooser {
	
	/**
	 * One-element output array reused by every getConfigAttr call, so each result must be read
	 * before the next call.
	 */
	private int[] scratchValue = new int[1];
	
	protected int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize, sampleCount;
		
	protected final int[] configSpec;
	
	public ConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize, int sampleCount) {
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
		this.sampleCount = sampleCount;
		
		// 4 as renderable type is the OpenGL ES 2 bit
		configSpec = new int[] {
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4, 
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, 4,
			EGL10.EGL_NONE
		};
	}
	
	/**
	 * Returns the queried attribute, or defaultValue when the query fails. Every caller passes 0,
	 * so an unreadable attribute counts as absent.
	 */
	private int getConfigAttr(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		
		if (egl.eglGetConfigAttrib(display, config, attribute, scratchValue))
			return scratchValue[0];
		
		return defaultValue;
	}
	
	public EGLConfig pickBestConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		
		EGLConfig closestConfig = null;
		EGLConfig exactConfig = null;
		EGLConfig highSampleConfig = null;
		
		// Configs with less depth or stencil than requested are skipped entirely.
		for (EGLConfig config : configs) {
			
			int parmDepthSize = getConfigAttr(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int parmStencilSize = getConfigAttr(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			
			if (parmDepthSize >= depthSize && parmStencilSize >= stencilSize) {
				
				int parmRedSize = getConfigAttr(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int parmGreenSize = getConfigAttr(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int parmBlueSize = getConfigAttr(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int parmAlphaSize = getConfigAttr(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				
				// keep search for the closest match
				if (closestConfig == null) {
					if (parmRedSize == 5 && parmGreenSize == 6 && parmBlueSize == 5 && parmAlphaSize == 0)
						closestConfig = config;
				}
				
				// With sampleCount 0 the loop stops at the first exact colour match. In that case
				// highSampleConfig stays null, because any earlier exact match would already have
				// ended the loop.
				if (exactConfig == null) {
					if (parmRedSize == redSize && parmGreenSize == greenSize && parmBlueSize == blueSize && parmAlphaSize == alphaSize) {
						exactConfig = config;
						if (sampleCount == 0)
							break;
					}
				}
				
				int buffers = getConfigAttr(egl, display, config, EGL10.EGL_SAMPLE_BUFFERS, 0);
				int samples = getConfigAttr(egl, display, config, EGL10.EGL_SAMPLES, 0);
				
				// A multisampled candidate needs exactly one sample buffer, at least sampleCount
				// samples and exact colour sizes. For example, sampleCount 4 accepts a 4- or
				// 8-sample config. continue skips the coverage check for that config.
				if (highSampleConfig == null && buffers == 1 && 
						samples >= sampleCount && parmRedSize == redSize && parmGreenSize == greenSize &&
						parmBlueSize == blueSize && parmAlphaSize == alphaSize) {
					
					highSampleConfig = config;
					continue;
				}

				// NVIDIA coverage sampling: coverage buffers and coverage samples
				buffers = getConfigAttr(egl, display, config, 12512, 0);
				samples = getConfigAttr(egl, display, config, 12513, 0);
				
				if (highSampleConfig == null && buffers == 1 && 
						samples >= sampleCount && parmRedSize == redSize && parmGreenSize == greenSize &&
						parmBlueSize == blueSize && parmAlphaSize == alphaSize) {
					
					highSampleConfig = config;
					continue;
				}					
			}
		}
		
		// Priority order is multisampled, then exact colour, then RGB565, and null is returned if
		// no config qualifies.
		if (highSampleConfig != null)
			return highSampleConfig;
		
		if (exactConfig != null)
			return exactConfig;
		
		return closestConfig;
	}
	
	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		// The first call passes null configs and only counts the matches, so the array can be
		// sized exactly.
		int[] num_config = new int[1];
		
		egl.eglChooseConfig(display, configSpec, null, 0, num_config);
		
		int numConfigs = num_config[0];
		
		// An exception is thrown only when nothing meets the base spec. pickBestConfig can still
		// return null after this point.
		if (numConfigs <= 0)        
			throw new IllegalArgumentException("No configs match configSpec");        
		
		EGLConfig[] configs = new EGLConfig[numConfigs];        
		egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);        
		EGLConfig config = pickBestConfig(egl, display, configs);        
		return config;
	}
}
