/*
 * Composites two sources into one OpenGL ES 2.0 output: the 2D texture passed to newTextureReady
 * fills the camera region and the external texture texture_in fills the slave region, optionally
 * over a placeholder quad. parseMixConfig turns JSON into a MixConfig, and setMixConfig stores it.
 * updateLayout converts both regions into clip-space corners and aspect-cropped texture
 * coordinates. Each frame, newTextureReady records the texture and computes the layout until that
 * first succeeds. onDrawFrame then latches the surface frame before the inherited draw. drawSub
 * clears and draws every quad with one shader pair, picking the sampler through the oesFlag
 * uniform.
 */
package com.dorviria.piplineext.merge;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.talvetra.medialog.PushClient;
import com.dorviria.piplineext.merge.MixConfig.Region2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalMergeFilter extends project.android.imageprocessing.b.a_2 implements
		SurfaceTexture.OnFrameAvailableListener, project.android.imageprocessing.e.b_2 {

	private FloatBuffer cameraTexCoordBuffer;
	private FloatBuffer cameraVertexBuffer;
	/**
	 * Four x,y corners in clip space for the camera quad; drawCamera copies them into
	 * cameraVertexBuffer on every draw.
	 */
	private float cameraVertices[];
	private float cameraTexCoords[];
	private MixConfig mixConfig;
	/**
	 * Set once updateLayout has filled all four coordinate arrays; newTextureReady recomputes the
	 * layout only while it is false.
	 */
	private boolean layoutDirty;
	public static int sharedCounter = 1;
	protected int matrixHandle;
	protected int oesFlagHandle;
	protected int texture1Handle;
	int inputTexture;
	private int previewWidth;
	private int previewHeight;
	public SurfaceTexture surfaceTexture;
	private FloatBuffer slaveTexCoordBuffer;
	private FloatBuffer slaveVertexBuffer;
	/**
	 * Column-major 4x4 identity passed as u_Matrix, so texture coordinates reach the fragment
	 * shader unchanged.
	 */
	public static final float IDENTITY_MATRIX[] = { 1.0f, 0.0f, 0.0f, 0.0f,
			0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
			1.0f };
	/**
	 * When true, drawSub draws the placeholder before both regions, so they paint over it.
	 */
	private boolean showPlaceholder;
	private float slaveVertices[];
	private float slaveTexCoords[];

	private int textureArray[];
	private Bitmap bitmap;
	private FloatBuffer placeholderTexCoords;
	private FloatBuffer placeholderVertices;

	// Turns a normalized region into the four corners of a triangle strip.
	private void computeRegionVertices(Region2 region, float[] verts) {
		// Size is added to origin, so a region x=0.5, y=0, w=0.5, h=0.5 gives corners (0,-1),
		// (1,-1), (0,0), (1,0).
		float x1 = region.getX();
		float y1 = region.getY();
		float x2 = x1 + region.getWidth();
		float y2 = y1 + region.getHeight();
		// X and y both map 0..1 to -1..1 by 2v-1.
		verts[0] = 2.0f * x1 - 1.0f;
		verts[1] = 2.0f * y1 - 1.0f;
		verts[2] = 2.0f * x2 - 1.0f;
		verts[3] = 2.0f * y1 - 1.0f;
		// The order is bottom-left, bottom-right, top-left, top-right, which GL_TRIANGLE_STRIP
		// draws as two triangles covering the rectangle.
		verts[4] = 2.0f * x1 - 1.0f;
		verts[5] = 2.0f * y2 - 1.0f;
		verts[6] = 2.0f * x2 - 1.0f;
		verts[7] = 2.0f * y2 - 1.0f;
	}

	// Texture coordinates that crop the source to the aspect ratio of the target area.
	private void computeCropCoords(float videoWidth,
			float videoHeight, float[] coords, int previewWidth,
			int previewHeight) {
		float displayHeight = previewHeight;
		float displayWidth = previewWidth;
		// Here videoWidth/videoHeight are the target area and previewWidth/previewHeight the
		// texture. The branch is taken when the target is relatively wider, so the texture's top
		// and bottom are trimmed. All sizes are expected positive, since both branches divide by
		// them.
		if (videoWidth * displayHeight > displayWidth * videoHeight) {
			// Example: a 720x640 target over a 480x640 texture gives (1 - 480/720*640/640)/2 ≈
			// 0.167. t then spans 0.167..0.833, and the kept 480x427 slice matches 720:640.
			float offset = (1.0f - displayWidth / videoWidth * videoHeight / displayHeight) / 2.0f;
			coords[0] = 0.0f;
			coords[1] = offset;
			coords[2] = 1.0f;
			coords[3] = offset;
			coords[4] = 0.0f;
			coords[5] = 1.0f - offset;
			coords[6] = 1.0f;
			coords[7] = 1.0f - offset;
		} else {
			// Otherwise left and right are trimmed the same way; equal aspect ratios give offset 0
			// and the full texture.
			float offset = (1.0f - displayHeight / videoHeight * videoWidth / displayWidth) / 2.0f;
			coords[0] = offset;
			coords[1] = 0.0f;
			coords[2] = 1.0f - offset;
			coords[3] = 0.0f;
			coords[4] = offset;
			coords[5] = 1.0f;
			coords[6] = 1.0f - offset;
			coords[7] = 1.0f;
		}
	}

	// Same crop as computeCropCoords, flipped vertically.
	private void computeCropCoordsAlt(float videoWidth,
			float videoHeight, float[] coords, int previewWidth,
			int previewHeight) {
		float displayHeight = previewHeight;
		float displayWidth = previewWidth;
		if (videoWidth * displayHeight > displayWidth * videoHeight) {
			float offset = (1.0f - displayWidth / videoWidth * videoHeight / displayHeight) / 2.0f;
			coords[0] = 0.0f;
			// The first two corners are the quad's bottom edge, so they take the high t values
			// that the upright version gives the top edge.
			coords[1] = 1.0f - offset;
			coords[2] = 1.0f;
			coords[3] = 1.0f - offset;
			coords[4] = 0.0f;
			coords[5] = offset;
			coords[6] = 1.0f;
			coords[7] = offset;
		} else {
			float offset = (1.0f - displayHeight / videoHeight * videoWidth / displayWidth) / 2.0f;
			coords[0] = offset;
			coords[1] = 1.0f;
			coords[2] = 1.0f - offset;
			coords[3] = 1.0f;
			coords[4] = offset;
			coords[5] = 0.0f;
			coords[6] = 1.0f - offset;
			coords[7] = 0.0f;
		}
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		// These names must match the strings in the shader sources; an unmatched name returns -1,
		// and uniform calls on -1 are silently ignored.
		matrixHandle = GLES20.glGetUniformLocation(programHandle, "u_Matrix");
		texture1Handle = GLES20.glGetUniformLocation(programHandle,
				"inputImageTexture1");
		oesFlagHandle = GLES20.glGetUniformLocation(programHandle, "oesFlag");
	}

	public void updateLayout(int cameraTextureWidth,
			int cameraTextureHeight) {
		// Without both regions nothing is computed and layoutDirty stays false, so newTextureReady
		// retries on every frame.
		if (mixConfig == null || mixConfig.getCamera() == null
				|| mixConfig.getSlave() == null) {
			return;
		}
		// Each array is allocated once and overwritten in place, which keeps the eight-float
		// buffers in the draw methods correctly sized.
		if (cameraVertices == null) {
			cameraVertices = new float[8];
		}
		computeRegionVertices(mixConfig.getCamera(), cameraVertices);
		if (cameraTexCoords == null) {
			cameraTexCoords = new float[8];
		}
		// The target size is output size times region fraction, e.g. width 720 and region width
		// 0.5 give 360 pixels, and it is cropped against the given texture size.
		computeCropCoords(width
				* mixConfig.getCamera().getWidth(), height
				* mixConfig.getCamera().getHeight(),
				cameraTexCoords, cameraTextureWidth, cameraTextureHeight);
		if (slaveVertices == null) {
			slaveVertices = new float[8];
		}
		computeRegionVertices(mixConfig.getSlave(), slaveVertices);
		if (slaveTexCoords == null) {
			slaveTexCoords = new float[8];
		}
		// The slave uses the vertically flipped coordinates while the camera uses the upright
		// ones; both crop against the same texture size.
		computeCropCoordsAlt(width
				* mixConfig.getSlave().getWidth(), height
				* mixConfig.getSlave().getHeight(),
				slaveTexCoords, cameraTextureWidth, cameraTextureHeight);
		// Nothing in this class clears the flag, so a later config change takes effect only
		// through a direct updateLayout call.
		layoutDirty = true;
	}

	@Override
	public void newTextureReady(int texture, project.android.imageprocessing.d.a_2 source, boolean newData) {
		// Kept for drawCamera, which binds it as a 2D texture on unit 1.
		this.inputTexture = texture;
		// The layout is computed from previewWidth/previewHeight only until it succeeds once.
		if (!layoutDirty) {
			updateLayout(previewWidth, previewHeight);
		}
		onDrawFrame();
	}

	public void setMixConfig(MixConfig config) {
		// A null config is ignored and the previous one kept; a stored config does not recompute
		// the layout by itself.
		if (config != null) {
			this.mixConfig = config;
			if (config.getSlave() != null)
			PushClient.getInstance()
					.log(new Object[] {
							"LocalMerge setMixConfig SlaveTexture config:x"
									+ config.getSlave().getX()
									+ ",y:"
									+ config.getSlave().getY()
									+ ", width:"
									+ config.getSlave().getWidth()
									+ ", height:"
									+ config.getSlave().getHeight() });
			if (config.getCamera() != null)
			PushClient
					.getInstance()
					.log(new Object[] {
							"LocalMerge setMixConfig Camera config:x"
									+ config.getCamera().getX()
									+ ",y:"
									+ config.getCamera().getY()
									+ ", width:"
									+ config.getCamera().getWidth()
									+ ",height:"
									+ config.getCamera().getHeight() });
		}
	}

	/**
	 * Empty: the surface frame is latched in onDrawFrame when newTextureReady drives a draw, not
	 * on this callback.
	 */
	@Override
	public void onFrameAvailable(SurfaceTexture texture) {

	}
	
	@Override
	public void onDrawFrame() {
		// Latches the newest frame into the surface's external texture. surfaceTexture must be
		// non-null and attached to the GL context current on this thread.
		surfaceTexture.updateTexImage();
		markAsDirty();
		super.onDrawFrame();
	}
	@Override
	public void drawSub() {
		// The viewport covers the whole output; region placement comes only from the clip-space
		// vertices.
		GLES20.glViewport(0, 0, width, height);
		GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(),
				getBackgroundBlue(), getBackgroundAlpha());
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		if (showPlaceholder) {
			drawPlaceholder();
		}
		// Until updateLayout succeeds, only the background and any placeholder appear. The slave
		// arrays are filled in the same call, so this check covers both.
		if (cameraVertices == null) {
			return;
		}
		drawCamera();
		// Drawn last, so where the regions overlap the slave image is on top.
		drawSlave();
	}

	public void drawCamera() {
		GLES20.glUseProgram(programHandle);
		if (cameraVertexBuffer == null) {
			// Client-side vertex arrays need direct, native-order buffers; each is allocated once
			// for eight floats.
			cameraVertexBuffer = ByteBuffer
					.allocateDirect(cameraVertices.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		cameraVertexBuffer.rewind();
		cameraVertexBuffer.put(cameraVertices);
		// put advances the position, so it is reset to 0 for GL to read from the first float.
		cameraVertexBuffer.position(0);
		// Two floats per vertex with an 8-byte stride, matching the x,y pairs in cameraVertices.
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				8, cameraVertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		if (cameraTexCoordBuffer == null) {
			cameraTexCoordBuffer = ByteBuffer
					.allocateDirect(cameraTexCoords.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();

		}
		cameraTexCoordBuffer.rewind();
		cameraTexCoordBuffer.put(cameraTexCoords);
		cameraTexCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				8, cameraTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		// oesFlag 0 makes the fragment shader sample inputImageTexture1, which is pointed at unit
		// 1 where inputTexture is bound.
		GLES20.glUniform1f(oesFlagHandle, 0.0f);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
		GLES20.glUniform1i(texture1Handle, 1);
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, IDENTITY_MATRIX, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		super.disableDrawArray();
	}

	public void drawPlaceholder() {
		GLES20.glUseProgram(programHandle);
		// placeholderVertices, placeholderTexCoords and textureArray must be filled before
		// showPlaceholder is set.
		placeholderVertices.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				8, placeholderVertices);
		GLES20.glEnableVertexAttribArray(positionHandle);

		placeholderTexCoords.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				8, placeholderTexCoords);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glUniform1f(oesFlagHandle, 0.0f);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		// The placeholder takes the same 2D sampler path as the camera, on unit 1.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureArray[0]);
		GLES20.glUniform1i(textureHandle, 0);
		GLES20.glUniform1i(texture1Handle, 1);
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, IDENTITY_MATRIX, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		super.disableDrawArray();
	}

	public void drawSlave() {
		GLES20.glUseProgram(programHandle);
		if (slaveVertexBuffer == null) {
			slaveVertexBuffer = ByteBuffer
					.allocateDirect(slaveVertices.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();
		}
		slaveVertexBuffer.rewind();
		slaveVertexBuffer.put(slaveVertices);
		slaveVertexBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				8, slaveVertexBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		if (slaveTexCoordBuffer == null) {
			slaveTexCoordBuffer = ByteBuffer
					.allocateDirect(slaveTexCoords.length * 4)
					.order(ByteOrder.nativeOrder()).asFloatBuffer();

		}
		slaveTexCoordBuffer.rewind();
		slaveTexCoordBuffer.put(slaveTexCoords);
		slaveTexCoordBuffer.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				8, slaveTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
		// oesFlag 1 selects the samplerExternalOES branch; texture_in is bound to the external
		// target on unit 0, matching textureHandle set to 0.
		GLES20.glUniform1f(oesFlagHandle, 1.0f);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
				texture_in);
		GLES20.glUniform1i(textureHandle, 0);
		GLES20.glUniformMatrix4fv(matrixHandle, 1, false, IDENTITY_MATRIX, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		super.disableDrawArray();
	}
	
	
	@Override
	public void initWithGLContext() {
		super.initWithGLContext();
	}
	
	@Override
	public void releaseFrameBuffer() {
		super.releaseFrameBuffer();
	}
	
	
	@Override
	public void destroy() {
		PushClient.getInstance().log(new Object[] { "LocalMerge destory" });
		super.destroy();
		// Afterwards surfaceTexture is null, so onDrawFrame must not run again until it is
		// reassigned.
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		// A zero id means there is no texture to delete.
		if (texture_in != 0) {
			GLES20.glDeleteTextures(1, new int[] { texture_in }, 0);
		}
		showPlaceholder = false;
		surfaceTexture = null;
		bitmap = null;
	}

	@Override
	protected String getFragmentShader() {
		StringBuilder shader = new StringBuilder();
		// The extension directive has to come before any other statement in the shader source.
		shader
				.append("#extension GL_OES_EGL_image_external : require\n")
				.append("precision mediump float;\n")
				.append("uniform samplerExternalOES inputImageTexture0;\n")
				.append("uniform sampler2D inputImageTexture1;\n")
				.append("varying vec2 textureCoordinate;\n")
				.append("varying float oes_flag; \n").append("void main() {\n")
				.append("if (oes_flag ==1.0) {")
				.append("   gl_FragColor = texture2D(inputImageTexture0, textureCoordinate);\n")
				.append("} else { \n")
				.append("gl_FragColor = texture2D(inputImageTexture1, textureCoordinate);}")
				.append(" \n").append("}\n");
		return shader.toString();
	}

	@Override
	protected String getVertexShader() {
		// Positions pass straight through, while texture coordinates are multiplied as (s, t, 1,
		// 1) by u_Matrix; with the identity matrix, texPos.xy equals the input.
		return "uniform mat4 u_Matrix;\nattribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nvarying vec2 textureCoordinate;\nuniform float oesFlag; \nvarying float oes_flag; \nvoid main() {\n   oes_flag = oesFlag; \n   vec4 texPos = u_Matrix * vec4(inputTextureCoordinate, 1, 1);\n   textureCoordinate = texPos.xy;\n   gl_Position = position;\n}\n";
	}

	/**
	 * Expects an object with a non-empty mid and a conf array of region objects with optional x,
	 * y, w, h and id keys. A region whose id equals mSlaveViewId as a decimal string becomes the
	 * camera; every other region becomes the slave.
	 */
	public void parseMixConfig(String config,int mSlaveViewId) {
		try {
			// Any JSON error, such as a missing conf array, jumps to the empty catch before
			// setMixConfig, so the previous config stays.
			JSONObject jsonObject = new JSONObject(config);
			String mid = "";
			if (jsonObject.has("mid")) {
				mid = jsonObject.getString("mid");
			}
			// A missing or empty mid logs and returns without touching the current config.
			if (TextUtils.isEmpty(mid)) {
				PushClient.getInstance().log(
						new Object[] { "parseMixConfig" + mid });
				return;
			}
			MixConfig mixConfig = new MixConfig();
			JSONArray mMixConf = jsonObject.getJSONArray("conf");
			// Later entries overwrite earlier ones of the same role: with mSlaveViewId 42 and ids
			// "42", "7", "9", the camera is "42" and the slave is "9".
			for (int i = 0; i < mMixConf.length(); i++) {
				Region2 region = new Region2();
				JSONObject obj = (JSONObject) mMixConf.get(i);
				if (obj != null) {
					// Absent keys leave that region field at 0.
					if (obj.has("x")) {
						region.setX((float) obj.getDouble("x"));
					}
					if (obj.has("y")) {
						region.setY((float) obj.getDouble("y"));
					}
					if (obj.has("w")) {
						region.setWidth((float) obj.getDouble("w"));
					}
					if (obj.has("h")) {
						region.setHeight((float) obj.getDouble("h"));
					}
					String user = "";
					if (obj.has("id")) {
						user = obj.getString("id");
					}
					if (obj != null && obj.has("pkmu")) {
						obj.getInt("pkmu");
						String.valueOf(mSlaveViewId).equals(user);
					}
					if (String.valueOf(mSlaveViewId).equals(user)) {
						mixConfig.setCamera(region);
					} else {
						mixConfig.setSlave(region);
					}
				}
			}
			// A config missing either region is stored; setMixConfig logs only the regions present.
			setMixConfig(mixConfig);
		} catch (JSONException e) {
			
		}
	}

}
