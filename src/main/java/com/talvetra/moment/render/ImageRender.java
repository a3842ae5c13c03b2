/*
 * Owns a filter chain and the graph of filters that hang off one frame source, and runs that graph
 * once per draw. start builds a new chain, asks the subclass hook createSource for a source, wires
 * in the main filter or registered filters, then starts the chain. Later calls rewire the live
 * graph: changeSource swaps the source, setFilter swaps the main filter, and the register and
 * extra-filter calls add or drop branches. draw runs queued tasks, processes the chain, waits for
 * GL, then runs end tasks.
 */
package com.talvetra.moment.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.talvetra.frame.data.FrameData;
import com.talvetra.moment.camera.config.CameraConfig;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ImageRender
{
	private final String tag = "ImageRender";
	/**
	 * Null until start and again after release; process and addFilter skip their work while it is
	 * null.
	 */
	protected com.talvetra.moment.media.momofilter.chain.FilterChain filterChain;
    com.talvetra.moment.media.momofilter.source.FrameInfo source = null;
    /**
     * Holds the source most recently replaced by changeSource, which release frees.
     */
    com.talvetra.moment.media.momofilter.source.FrameInfo previousSource = null;
    /**
     * Main filter; while it is set, registered filters hang off it rather than off the source.
     */
    private com.talvetra.moment.media.momofilter.BaseFilter filter;
    /**
     * Branch hung straight off the source beside the main filter; only one can be set at a time.
     */
    com.talvetra.moment.media.momofilter.BaseFilter extraFilter = null;
    com.talvetra.moment.media.momofilter.BaseFilter endFilter = null;
	private List<com.talvetra.moment.media.momofilter.BaseFilter> filters = new ArrayList<com.talvetra.moment.media.momofilter.BaseFilter>();
	int width;
	int height;
    private SurfaceTexture surfaceTexture;
    private int cachedValue = -12345;

	public ImageRender(){

	}

	/**
	 * runOnDraw runs before processing and runOnEnd after glFinish, both drained inside draw.
	 */
	final Queue<Runnable> runOnDraw = new LinkedList<>();
	final Queue<Runnable> runOnEnd = new LinkedList<>();

	public void setSource(com.talvetra.moment.media.momofilter.source.FrameInfo source)
	{
		this.source = source;
	}
	
	public void start(){
        rebuild();
	}
    
    /**
     * The queue is drained under its own lock, so other threads must lock the same queue when
     * adding. The loop runs until the queue is empty, so tasks queued meanwhile run in the same
     * pass.
     */
    public void runPending(final Queue<Runnable> waitingRunnables) {
        synchronized (waitingRunnables) {
            while (!waitingRunnables.isEmpty()) {
            	waitingRunnables.poll().run();
            }
        }
    }
    
    private void attachFilters(com.talvetra.moment.media.momofilter.source.FrameInfo frame){
        if(frame != null){
            for(com.talvetra.moment.media.momofilter.BaseFilter f : filters){
            	frame.addTarget(f);
            }
        }
    }

    
    /**
     * The chain is stored before createSource, so addFilter calls made during that hook reach the
     * new chain.
     */
    private void rebuild(){
        com.talvetra.moment.media.momofilter.chain.FilterChain chain = new com.talvetra.moment.media.momofilter.chain.FilterChain();
        this.filterChain = chain;
        createSource();
        chain.setRenderSize(width,height);
        
        if(source != null){
        	// registered filters hang off the main filter if there is one, else off the source
        	if(filter != null){
        		source.addTarget(filter);
                attachFilters(filter);
        	}else{
                attachFilters(source);
        	}
        	chain.addSource(source);


            chain.start();
        }
    }
    
    /**
     * Uses filterChain without a check, so start must have run. The old source loses all targets
     * and leaves the chain; the new one gets the main filter or the registered filters, plus the
     * extra filter.
     */
    public void changeSource(com.talvetra.moment.media.momofilter.source.FrameInfo source)
    {
        if(this.source != null){
        	this.source.removeAllTargets();
            filterChain.removeSource(this.source);
            previousSource = this.source;
        }
    	this.source = source;
        // Registered filters hang off the main filter if there is one; without one they are
        // attached to the new source.
        filterChain.addSource(source);
        if(filter != null){
        	this.source.addTarget(filter);
            attachFilters(filter);
        }else{
            attachFilters(this.source);
        }

        if(extraFilter != null){
        	this.source.addTarget(extraFilter);
        }
    }
	 
	public void addFilter(com.talvetra.moment.media.momofilter.BaseFilter filter)
	{
        if(filterChain != null)
        	filterChain.addFilter(filter);
	}

    /**
     * A null filter or the current one is ignored. Before any source exists it is only stored, and
     * rebuild wires it later.
     */
    public void setFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        if(filter != null && this.filter != filter){
        	if(source == null){
                this.filter = filter;
        	}else{
        		// The outgoing main filter loses its targets and is handed to the chain. The
        		// source is then cleared and rewired to the new filter, with registered filters
        		// moved under it and the extra filter reattached.
        		if(this.filter != null){
        			this.filter.removeAllTargets();
            		filterChain.addFilter(this.filter);
        		}
        		
        		this.filter = filter;
            	source.removeAllTargets();
            	source.addTarget(this.filter);
                attachFilters(this.filter);
            
            	if(extraFilter != null){
            		source.addTarget(extraFilter);
            	}
        	}
        	
        }
    }

	public void process()
	{
        if(filterChain != null)
            filterChain.process();
	}

	public void draw(){
        runPending(runOnDraw);
        process();
        // Blocks until the GL commands have finished, so runOnEnd tasks run after the frame is
        // complete.
        GLES20.glFinish();
        runPending(runOnEnd);
	}
	
	public void release(){
		// A failure while releasing the SurfaceTexture is swallowed so the rest of the teardown
		// still runs.
		try {
            if(this.surfaceTexture != null){
            	this.surfaceTexture.release();
            }
        } catch (Throwable e) {}
		this.surfaceTexture = null;

        if(filterChain != null){
            filterChain.release();
            filterChain = null;
        }

        if(this.filter != null){
            filter.release();
            filter = null;
        }

        // The extra filter is only dropped here, not released.
        if(this.extraFilter != null){
        	extraFilter = null;
        }

        if(this.endFilter != null){
            endFilter.release();
            endFilter = null;
        }
        if(this.previousSource != null){
            previousSource.release();
            previousSource = null;
        }

        this.filters.clear();

		if(runOnDraw != null){
			runOnDraw.clear();
		}

		if(runOnEnd != null){
			runOnEnd.clear();
		}
	}
	

	public void createSource(){
		
	}

    public void setCameraConfig(CameraConfig cameraConfig) {
    }

    public void setTimestamp(long ts){
        if(this.filter != null && filter instanceof com.talvetra.moment.media.momofilter.time.TimedFilter){
            ((com.talvetra.moment.media.momofilter.time.TimedFilter)this.filter).setTimestamp(ts);
        }
    }

    public void setFrameInfo(FrameData frameinfo){
        if(frameinfo == null)
            return;
        if(this.filter != null && filter instanceof com.talvetra.moment.data.DataFilter){
            ((com.talvetra.moment.data.DataFilter)this.filter).setFrameData(frameinfo);
        }
    }

    /**
     * A duplicate is ignored. With neither a main filter nor a source, the filter is only listed,
     * and rebuild attaches it later.
     */
    public void registerFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        if(filters.contains(filter))
            return;
        this.filters.add(filter);
        if(this.filter != null){
        	this.filter.addTarget(filter);
        }else{
        	if(this.source != null)
        	    this.source.addTarget(filter);
        }
    }

    public void unregisterFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        if(this.filters != null){
            this.filters.remove(filter);
        }
        // Detaches from whichever node a registered filter hangs off right now.
        if(this.filter != null){
        	this.filter.removeTarget(filter);
        }else{
        	if(this.source != null)
        	    this.source.removeTarget(filter);
        }
    }

    public void setExtraFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        // A second extra filter is ignored until removeExtraFilter clears the first.
        if(this.extraFilter != null)
            return;
        this.extraFilter = filter;
        if(this.source != null){
        	this.source.addTarget(filter);
        }
    }

    public void removeExtraFilter(com.talvetra.moment.media.momofilter.BaseFilter filter){
        // Nothing happens unless the argument is the current extra filter.
        if(this.extraFilter == filter){
            this.extraFilter = null;
            if(this.source != null){
                this.source.removeTarget(filter);
            }
        }
    }

}
