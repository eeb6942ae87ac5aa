/*
 * On API level 21 only, replaces the process-wide NIO selector provider with a proxy that forwards
 * to the provider that was active before. Channel and pipe factories return the real objects. Only
 * openSelector differs: it wraps each real selector in a ProxySelector whose provider() reports
 * the proxy. Registration, selection and key sets all stay in the wrapped selector.
 */
package com.ixtatec.assistant;

import android.annotation.TargetApi;
import android.os.Build;

import java.io.IOException;
import java.net.ProtocolFamily;
import java.nio.channels.Channel;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.Pipe;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.AbstractSelectableChannel;
import java.nio.channels.spi.AbstractSelector;
import java.nio.channels.spi.SelectorProvider;
import java.util.Set;

public class SelectorProviderHook{

	public static void installSelectorProviderHook(){
		if(Build.VERSION.SDK_INT==21){
			// replace the platform provider with one that wraps every selector it opens
			ProxySelectorProvider.delegate = SelectorProvider.provider();
			com.melvabex.sandbox.mirror.java.nio.channels.spi.SelectorProvider.provider.set(new ProxySelectorProvider());
		}
	}

	public static class ProxySelectorProvider extends SelectorProvider{

		/**
		 * Set only by installSelectorProviderHook, and it must be set before any method here is
		 * called.
		 */
		private static SelectorProvider delegate;

		@Override
		public Channel inheritedChannel() throws IOException{
			return delegate.inheritedChannel();
		}

		@Override
		public DatagramChannel openDatagramChannel() throws IOException{
			return delegate.openDatagramChannel();
		}

		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public DatagramChannel openDatagramChannel(ProtocolFamily family) throws IOException{
			return delegate.openDatagramChannel(family);
		}

		@Override
		public Pipe openPipe() throws IOException{
			return delegate.openPipe();
		}

		@Override
		public AbstractSelector openSelector() throws IOException{
			return new ProxySelector(this, delegate.openSelector());
		}

		@Override
		public ServerSocketChannel openServerSocketChannel() throws IOException{
			return delegate.openServerSocketChannel();
		}

		@Override
		public SocketChannel openSocketChannel() throws IOException{
			return delegate.openSocketChannel();
		}
	}

	public static class ProxySelector extends AbstractSelector{

		private Selector delegate;

		public ProxySelector(SelectorProvider provider, Selector delegate){
			super(provider);
			this.delegate = delegate;
		}

		@Override
		protected void implCloseSelector() throws IOException{
			delegate.close();
		}

		@Override
		public Set<SelectionKey> keys(){
			return delegate.keys();
		}

		@Override
		protected SelectionKey register(AbstractSelectableChannel ch, int ops, Object att){
			// AbstractSelector.register is protected, so the call on the wrapped selector goes
			// through the mirror accessor. The key it returns belongs to the wrapped selector,
			// which is why keys() and selectedKeys() read from that selector too.
			return com.melvabex.sandbox.mirror.java.nio.channels.spi.AbstractSelector.register.invoke(delegate, ch, ops, att);
		}

		@Override
		public int select() throws IOException{
			return delegate.select();
		}

		@Override
		public int select(long timeout) throws IOException{
			return delegate.select(timeout);
		}

		@Override
		public int selectNow() throws IOException{
			return delegate.selectNow();
		}

		@Override
		public Set<SelectionKey> selectedKeys(){
			return delegate.selectedKeys();
		}

		@Override
		public Selector wakeup(){
			// Defaults to this wrapper. A closed selector still surfaces as
			// ClosedSelectorException, but any other throwable from the real wakeup is swallowed
			// and this wrapper is returned.
			Selector ret = this;
			try{
				ret=delegate.wakeup();
			}catch(ClosedSelectorException x){
				throw x;
			}catch(Throwable ignored){
			}
			return ret;
		}
	}

}
